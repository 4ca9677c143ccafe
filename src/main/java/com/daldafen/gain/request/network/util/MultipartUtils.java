package com.daldafen.gain.request.network.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writes multipart/form-data body pieces into a ByteArrayOutputStream. The caller writes string
 * parts, then file parts, then the end marker.
 */
public class MultipartUtils {

    /**
     * Writes the end of the multipart request to the request body
     *
     * @param outputStream param outputStream
     * @param boundary     param boundary
     */
    public static void writeMultipartEnd(ByteArrayOutputStream outputStream, String boundary) {
        StringBuilder lastBuilder = new StringBuilder();
        // The closing delimiter carries two trailing dashes; a boundary of "abc" gives
        // "--abc--\r\n".
        lastBuilder.append("--" + boundary + "--\r\n");

        try {
            outputStream.write(lastBuilder.toString().getBytes("utf-8"));
        } catch (IOException e) {
            // The catch is there because getBytes(String) and OutputStream.write declare
            // IOException.
            e.printStackTrace();
        }
    }

    /**
     * Writes the string section of the multipart request to the request body
     *
     * @param outputStream  param outputStream
     * @param stringParams  param stringParams
     * @param boundary      param boundary
     */
    public static void writeStringParts(ByteArrayOutputStream outputStream, Map<String, String> stringParams, String boundary) {
        // Iterate over the parts
        Set<String> keys = stringParams.keySet();
        Iterator<String> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String value = stringParams.get(key);
            StringBuilder builder = new StringBuilder();
            // Each part is a delimiter line, a Content-Disposition line, a blank line, the value
            // bytes, and a CRLF.
            builder.append("--" + boundary + "\r\n");
            builder.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
            builder.append("\r\n");
            try {
                outputStream.write(builder.toString().getBytes("utf-8"));
                // A null value throws NullPointerException, which this catch does not handle.
                outputStream.write(value.getBytes("utf-8"));
                outputStream.write("\r\n".getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * write the file section of the multipart request to the output stream
     *
     * @param outputStream       param outputStream
     * @param fileParams         param fileParams
     * @param boundary           param boundary
     * @param binaryContentType  param binaryContentType
     */
    public static void writeFileParts(ByteArrayOutputStream outputStream, Map<String, File> fileParams, String boundary,
                                      String binaryContentType) throws IOException {
        // Iterate over the parts
        Set<String> fileKeys = fileParams.keySet();
        Iterator<String> fileKeyIterator = fileKeys.iterator();
        while (fileKeyIterator.hasNext()) {
            String key = fileKeyIterator.next();
            File file = fileParams.get(key);
            StringBuilder fileStringBuilder = new StringBuilder();
            fileStringBuilder.append("--" + boundary + "\r\n");
            // The file name is URL-encoded, so "a b.png" becomes "a+b.png" and non-ASCII
            // characters become %XX escapes.
            fileStringBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                    + URLEncoder.encode(file.getName(), "UTF-8") + "\"" + "\r\n");
            fileStringBuilder.append("Content-Type:" + binaryContentType + "\r\n");
            fileStringBuilder.append("\r\n");
            try {
                outputStream.write(fileStringBuilder.toString().getBytes("utf-8"));
                // The whole file is read into memory before it is written to the body.
                byte[] fileBytes = readFileBytes(file);
                outputStream.write(fileBytes);
                outputStream.write("\r\n".getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the given file and returns it as a byte array. Similar to getBytes() for string.
     *
     * @param file param file
     * @return byte[]
     * @throws IOException
     *             read error
     */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream fin = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte b[] = new byte[1024];
        int n;
        try {
            while ((n = fin.read(b)) != -1) {
                bos.write(b, 0, n);
            }
        } finally {
            fin.close();
        }
        return bos.toByteArray();
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     * @param params param parameters
     * @param paramsEncoding param parameters encoding
     * @return byte[]
     */
    public static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // Removes the '&' left after the last pair; for example, {a=1, b=2} gives "a=1&b=2" in
            // map iteration order. An empty map gives an empty array.
            if (encodedParams.length() > 0 && encodedParams.charAt(encodedParams.length() - 1) == '&') {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unsupported encoding is rethrown as an unchecked RuntimeException.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

}
