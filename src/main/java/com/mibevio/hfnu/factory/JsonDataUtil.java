/*
 * Loads the bloglist.json asset as one string for a blog list that is built from bundled data.
 */
package com.mibevio.hfnu.factory;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonDataUtil {
    public static String getBlogList(Context context){
        StringBuilder stringBuilder=new StringBuilder();
        try{
            InputStream inputStream=context.getResources().getAssets().open("bloglist.json");
            InputStreamReader inputStreamReader=new InputStreamReader(inputStream);
            BufferedReader bf=new BufferedReader(inputStreamReader);
            String line;
            // Lines are joined with no line breaks, which still gives valid JSON text.
            while ((line=bf.readLine())!=null)
                stringBuilder.append(line);
            bf.close();
            inputStreamReader.close();
            inputStream.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        // If opening or reading fails, the stack trace is printed and whatever was read so far is
        // returned, which can be an empty string.
        return stringBuilder.toString();
    }
}
