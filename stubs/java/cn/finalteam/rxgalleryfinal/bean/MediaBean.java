// Stand-in for RxGalleryFinal's MediaBean: one picked image, as the path of a local file.
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {

    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    /** Set by the stand-in's picker. */
    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
