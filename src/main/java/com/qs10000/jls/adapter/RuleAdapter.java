/*
 * Declares an empty class with no fields or methods.
 */
package com.qs10000.jls.adapter;

public class RuleAdapter {
}
