package com.qs10000.jls;

import android.content.Intent;
import android.graphics.Bitmap;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The start command (README): starts the backend stand-in and the launcher activity, then takes
 * steps from the property "steps" (separated by ';') or, without it, from standard input, one per
 * line, printing the screen after each, and the intents the app handed to other apps since the last
 * step. Not part of the test suite (its name matches no pattern).
 *
 *   click ID [N] | long ID [N] | type ID TEXT | row ID N | swipe ID N TEXT | tap TEXT | wheel N ITEM
 *   back | dialog positive|negative|neutral | contact NAME NUMBER | wait MS | net
 *   push TYPE SONORDERID MAINORDERID | shot FILE.png | qr FILE.png TEXT | show | quit (ends typed input)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone().launch();
        System.out.println(phone.describe() + handed(phone));
        String steps = System.getProperty("steps", "");
        Iterator<String> lines = steps.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in)).lines().iterator()
                : Arrays.asList(steps.split(";")).iterator();
        while (lines.hasNext()) {
            String line = lines.next().trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                step(phone, line);
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
            System.out.println(phone.describe() + handed(phone));
        }
    }

    private int handed;

    /** The intents the app handed to other apps (dialer, map, installer, contacts) since the last call. */
    private String handed(Phone phone) {
        StringBuilder sb = new StringBuilder();
        for (; handed < phone.elsewhere().size(); handed++) {
            Intent i = phone.elsewhere().get(handed);
            sb.append("intent: ").append(i.getAction());
            for (String part : new String[]{i.getDataString(), i.getType(), i.getPackage()}) {
                if (part != null) {
                    sb.append(' ').append(part);
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void step(Phone phone, String line) throws Exception {
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "click": if (w.length > 2) phone.click(w[1], Integer.parseInt(w[2])); else phone.click(w[1]); break;
            case "long": phone.longPress(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
            case "type": phone.type(w[1], w.length > 2 ? w[2] : ""); break;
            case "row": phone.row(w[1], Integer.parseInt(w[2])); break;
            case "swipe": phone.swipe(w[1], Integer.parseInt(w[2].split(" ", 2)[0]), w[2].split(" ", 2)[1]); break;
            case "tap": phone.tap(line.substring(4)); break;
            case "wheel": phone.wheel(Integer.parseInt(w[1]), w[2]); break;
            case "contact": phone.contact(w[1], w[2]); break;
            case "back": phone.back(); break;
            case "dialog": phone.dialog(w[1]); break;
            case "wait": phone.waitFor(Long.parseLong(w[1])); break;
            case "net": phone.network(); break;
            case "push": phone.broadcast(push(w[1], w.length > 2 ? w[2] : "")); break;
            case "shot": phone.screenshot(w[1]); break;
            case "qr": qr(w[1], w[2]); break;
            case "show": break;
            default: throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }

    /** Writes a QR code of the text as a PNG: the image the scanner's camera sees when zxing.image names the file. */
    static void qr(String file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            CodeUtils.createImage(text, 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A notification opened, as the push service hands it to the app's receiver. */
    static Intent push(String type, String orders) {
        String[] ids = (orders.trim() + " ").split(" ", -1);
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.setPackage("com.qs10000.jls");
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "接力送");
        intent.putExtra("cn.jpush.android.ALERT", "您有一条新通知");
        intent.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"sonOrderId\":\"" + ids[0].trim()
                + "\",\"mainOrderId\":\"" + (ids.length > 1 ? ids[1].trim() : "") + "\"}");
        return intent;
    }
}
