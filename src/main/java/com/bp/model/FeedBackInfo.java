/*
 * Feedback form state with up to three picture files; reset() returns every field to its starting
 * value.
 */
package com.bp.model;

import java.io.File;

public class FeedBackInfo {
    public String feed_content;
    public int contact_method = -1;
    public String contact_info;
    public File pic1 ;
    public File pic2 ;
    public File pic3 ;

    /**
     * True only for a file that exists and is not empty.
     */
    public boolean checkPic(File pic) {
        return pic != null && pic.exists() && pic.length() > 0;
    }

    public void reset() {
        feed_content = null;
        contact_method = -1;
        contact_info = null;
        pic1 = null ;
        pic2 = null ;
        pic3 = null ;
    }
}
