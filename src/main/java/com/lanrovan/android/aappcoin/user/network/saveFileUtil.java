/*
 * Writes a string to a file only when nothing exists at the path yet, so the first content saved
 * is kept and later saves are skipped. SaveResponseListener links this to a Volley response: its
 * path must be set before the response arrives, and onResponse casts the response to String and
 * saves it. LogErrorListener only logs a debug line when a request fails. An IOException while
 * writing or closing deletes the file, so a later save can try again.
 */
package com.lanrovan.android.aappcoin.user.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class saveFileUtil {

    static String TAG = "chuanxingbingxing";

    public static void saveToFile(String res,String savePath){
        // Declared outside the try so the finally block can close the writer even when the write
        // fails.
        BufferedWriter out = null;
        try {

            File file = new File(savePath);
            if(file.exists()){
                return;
            }else{
                // createNewFile throws IOException when the parent directory is missing, and that
                // ends in the catch block below.
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                out = new BufferedWriter(new OutputStreamWriter(outputStream));
                out.write(res);
            }


        } catch (IOException e) {
            e.printStackTrace();
            // A file left empty or partial would be skipped as existing by every later save.
            new File(savePath).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(savePath).delete();
                }
            }
        }
    }

    static final class SaveResponseListener implements Response.Listener {

        /**
         * Must be assigned before onResponse runs, because it is the target path passed to
         * saveToFile.
         */
        String path;

        @Override
        public void onResponse(Object response) {
            writeResponse((String)response);
        }

        public void writeResponse(String response){
            saveFileUtil.saveToFile(response,path);
        }

    }

    static final class LogErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(saveFileUtil.TAG,"saveFileFromNet error");
        }
    }
}
