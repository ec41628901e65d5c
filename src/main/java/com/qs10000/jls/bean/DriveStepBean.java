/*
 * Route data: a list of steps, each with a float meter value and its latitude and longitude
 * points.
 */
package com.qs10000.jls.bean;

import java.util.List;

public class DriveStepBean {


    public List<Step> steps;

    public class Step {

        public float meter;
        public List<Point> points;

        public class Point {
            public double lat;
            public double lon;
        }
    }
}
