/*
 * Maps a file name to one of four lowercase image-extension constants.
 */
package com.galvira.base.support.model;

import org.apache.commons.lang3.StringUtils;

public class FileExtensionUtils {

    //File extensions
    public static final String JPG = "jpg";
    public static final String JPEG = "jpeg";
    public static final String GIF = "gif";
    public static final String PNG = "png";

    /**
     * The check ignores case and needs no dot: "photo.PNG" gives "png". A name matching none of
     * the four comes back unchanged, so "doc.pdf" stays "doc.pdf". A null or empty name gives
     * null.
     */
    public static String getFileExtension(String fileName){
        if(StringUtils.isNotEmpty(fileName)){
            if(fileName.toLowerCase().endsWith(JPG)){
                fileName = JPG;
            } else if(fileName.toLowerCase().endsWith(JPEG)){
                fileName = JPEG;
            } else if(fileName.toLowerCase().endsWith(GIF)){
                fileName = GIF;
            } else if(fileName.toLowerCase().endsWith(PNG)){
                fileName = PNG;
            }
        } else {
            fileName = null;
        }
        return fileName;
    }

}
