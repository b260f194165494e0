/*
 * Serializable group of media items with a title, a path and a cover item. Two folders are equal
 * when their path and title match ignoring case, and an argument that is not a Folder falls back
 * to Object identity.
 */
package org.sydetix.foundation.media.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Folder implements Serializable {
    public String title;//图片文件夹标题
    public MediaItem cover;//图片文件夹封面
    public String path;//图片文件夹路径
    public ArrayList<MediaItem> items;//图片集合

    public Folder() {

    }
    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            return path.equalsIgnoreCase(other.path) && title.equalsIgnoreCase(other.title);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
