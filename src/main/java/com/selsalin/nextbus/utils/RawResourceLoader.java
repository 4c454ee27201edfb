/*
 * Reads a raw resource fully and decodes it as UTF-8 text, returning an empty string if the read
 * fails.
 */
package com.selsalin.nextbus.utils;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class RawResourceLoader {
    public static String openRawResource(Context context, int id){
        final Resources rsrc = context.getResources();
        // For an unknown id this throws Resources.NotFoundException, which is not caught here.
        InputStream is = rsrc.openRawResource(id);
        byte[] data;
        try {
            data=IOUtils.readInputStreamFully(is);
        }catch(IOException err){
            return "";
        }
        return new String(data, Charset.forName("UTF-8")) ;
    }
}
