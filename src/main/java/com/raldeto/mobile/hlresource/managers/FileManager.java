/*
 * Reads text from plain files, content URIs, raw resources and file descriptors into one string,
 * and writes strings to files, both using a configurable charset. Each read overload opens a
 * stream and hands it to the InputStream overload, which decodes it and closes it. Read failures
 * are raised as HLResourceException, while write failures are only logged.
 */
package com.raldeto.mobile.hlresource.managers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.util.ResourceAssert;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileManager {

    private static final String TAG = FileManager.class.getName();

    private final Context context;
    /**
     * Charset name used for both reading and writing; an unsupported name fails a read with
     * HLResourceException and makes a write log an error and return.
     */
    private String encoding = "UTF-8";


    public FileManager(Context context) {
        this.context = context;

    }

    /**
     * Get the path of the resource.
     */
    public String getLocalResourceFilePath(String filename, String locale) {
        // For example, file "strings.json" and locale "en" give
        // "<filesDir>/resources/en/strings.json"; a null locale becomes the text "null" in the
        // path.
        return String.format("%s/resources/%s/%s", this.context.getFilesDir().getAbsolutePath(),  locale, filename);
    }


    public File getLocalResourceFile(String fileName, String locale) {
        return new File(getLocalResourceFilePath(fileName, locale));
    }

    /**
     * If the file cannot be opened the stream stays null, and the NullPointerException from
     * closing it is caught and logged while the HLResourceException still propagates.
     */
    public final String getFileContent(final File file) {
        ResourceAssert.notNull(file, "Cant read a null file");
        FileInputStream keyInputStream = null;
        try {
            keyInputStream = new FileInputStream(file);
            return getFileContent(keyInputStream.getFD());
        } catch (IOException e) {
            Log.e(TAG, "Error: " + e.getMessage());
            throw new HLResourceException("Unable to read resolved resource's content " + e.getMessage());
        } finally {
            try {
                keyInputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "Error: Unable to close FIS for reading " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * A URI the ContentResolver cannot open throws FileNotFoundException, which is reported as
     * HLResourceException.
     */
    public final String getFileContent(final Uri fileUri) {
        InputStream keyInputStream = null;
        try {
            keyInputStream = context.getContentResolver().openInputStream(fileUri);
            return getFileContent(keyInputStream);
        } catch (IOException e) {
            Log.e(TAG, "Error: " + e.getMessage());
            throw new HLResourceException("Unable to read resolved resource's content " + e.getMessage());
        } finally {
            try {
                keyInputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "Error: Unable to close FIS for reading " + e.getLocalizedMessage());
            }
        }
    }

    public final String getFileContent(final int resource) {
        // An unknown resource id makes openRawResource throw Resources.NotFoundException, which is
        // not wrapped here.
        InputStream keyInputStream = context.getResources().openRawResource(resource);
        return getFileContent(keyInputStream);
    }

    public String getFileContent(FileDescriptor fd) {
        ResourceAssert.notNull(fd, "Cant read a null file");
        Log.v(TAG, "Reading file content");
        InputStream keyInputStream = new FileInputStream(fd);
        return getFileContent(keyInputStream);
    }

    public String getFileContent(InputStream inputStream) {

        BufferedReader reader = null;
        StringBuilder contentBuilder = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, getEncoding()));
            String line;
            // readLine drops line terminators and lines are joined with no separator, so "a\nb\n"
            // comes back as "ab".
            while ((line = reader.readLine()) != null) {
                contentBuilder.append(line);
            }
            Log.v(TAG, "Reading file content");
        } catch (IOException e) {
            Log.e(TAG, "Error: " + e.getMessage());
            throw new HLResourceException("Unable to read resolved resource's content " + e.getMessage());
        } finally {
            // Both streams are closed only once the reader exists; close errors are logged so the
            // content read so far is still returned.
            if (reader != null) {
                try {
                    reader.close();
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "Error: " + e.getMessage());
                }
            }
        }
        return contentBuilder.toString();
    }

    public void writeContentToFile(File file, String content) {
        BufferedWriter writter = null;
        try {
            // Creates missing parent directories; every failure from here on, including a file
            // name with no parent, is caught and logged rather than thrown, so the caller gets no
            // signal.
            file.getParentFile().mkdirs();
            // FileOutputStream without the append flag replaces any existing content of the file.
            writter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), getEncoding()));
            writter.write(content);

        } catch (Exception ex) {
            Log.e(TAG, "Error: Unable to write file content" + ex.getMessage());
        } finally {
            if (writter != null) {
                try {
                    // Closing flushes the buffered writer, so the content reaches the file only at
                    // this point.
                    writter.close();
                } catch (IOException ioEx) {
                    Log.e(TAG, "Unable to close writter:" + ioEx.getLocalizedMessage());
                }
            }

        }
    }


    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
