/*
 * Writes and reads files in a private app directory chosen by subPath, and empties or removes
 * directory trees. The writer copies a caller's stream in 1024-byte chunks and closes that stream;
 * the reader returns an open stream that the caller must close. clearDirectory and deleteDirectory
 * call each other to recurse, so each subdirectory is emptied before it is deleted.
 */
package de.melvafen.pollenflug.classes.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilFile {

    public static void writeToInternalFilePath(Context context, String subPath, String fileName, InputStream data){
        File dirPath = context.getDir(subPath, Context.MODE_PRIVATE); //Creating an internal dir;

        if(dirPath == null){
            System.out.println("Error during writing");
            return;
        }

        File completeFilePath = new File(dirPath + File.separator + fileName);

        FileOutputStream fileOutputStream = null;

        try {

            // FileOutputStream without append truncates an existing file, so each write replaces
            // the earlier content.
            if(!completeFilePath.exists()){
                completeFilePath.createNewFile();
            }

            fileOutputStream = new FileOutputStream(completeFilePath);

            int bytesRead;
            byte[] buffer = new byte[1024];

            while ((bytesRead = data.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }

            // Appends one newline byte (10) after the copied data, so the file is one byte longer
            // than the input.
            fileOutputStream.write(10);

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            Log.e("UtilFile", "Error writing to file", e);
        } finally {
            // Covers the paths where an exception skipped the close in the try; closing a
            // FileOutputStream twice has no further effect.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("UtilFile", "Error closing file", e);
                }
            }
            // This also closes the caller's stream, whether or not the copy succeeded.
            try {
                data.close();
            } catch (IOException e) {
                Log.e("UtilFile", "Error closing input", e);
            }
        }
    }

    public static InputStream readFromInternalFilePath(Context context, String subPath, String fileName){
        File dirPath = context.getDir(subPath, Context.MODE_PRIVATE); //Creating an internal dir;

        if(dirPath == null){
            System.out.println("error during reading");
            return null;
        }

        File completeFilePath = new File(dirPath + File.separator + fileName);

        // A missing directory or file gives null instead of an exception, so callers must check
        // for null.
        if(!completeFilePath.exists()){
            System.out.println("error during reading");
            return null;
        }

        try {
            return new FileInputStream(completeFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void clearDirectory(File file) {
        if (file.exists()) {
            // file must be a directory: listFiles gives null for a plain file, and the loop would
            // throw on it.
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
    }
    public static void deleteDirectory(File file) {
        clearDirectory(file);
        file.delete();
    }
}
