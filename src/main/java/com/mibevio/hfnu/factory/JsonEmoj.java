/*
 * Reads the emoji asset and parses it into a Smile on every call.
 */
package com.mibevio.hfnu.factory;

import android.content.Context;

import com.mibevio.hfnu.appui.main.ui.bean.Smile;
import com.mibevio.hfnu.utils.XLGson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class JsonEmoj {
    /**
     * The emoji list of the asset emoj.json.
     */
    public static Smile getJson(Context context) {
        try (InputStream inputStream = context.getAssets().open("emoj.json")) {
            // The \A delimiter makes the whole stream one token, so next() returns the full file;
            // an empty file makes next() throw.
            return XLGson.fromJosn(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next(), Smile.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
