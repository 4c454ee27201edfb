/*
 * Compresses and decompresses byte arrays in memory using the zlib-format deflate streams of
 * java.util.zip, and decompress reverses compress. Both return null when the stream throws, for
 * example on input that is not valid zlib data.
 */
package com.selsalin.nextbus.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

public class Compressor {
    public static byte[] compress(byte[] data){
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DeflaterOutputStream deflaterStream = new DeflaterOutputStream(bos);
            deflaterStream.write(data);
            deflaterStream.flush();
            // close finishes the deflater and writes the final block; reading bos before close
            // would give truncated output.
            deflaterStream.close();
            return bos.toByteArray();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public static  byte[] decompress( byte[] bData){
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InflaterOutputStream inflaterStream = new InflaterOutputStream(bos);
            inflaterStream.write(bData);
            inflaterStream.flush();
            inflaterStream.close();
            return bos.toByteArray();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
