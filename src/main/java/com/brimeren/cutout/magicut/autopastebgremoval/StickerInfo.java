/*
 * Holds a sticker's layout: position and rotation as floats, size and drawable resource id as
 * ints, and a free type string. StickerView.setComponentInfo reads position, size, rotation and
 * resource id from it to place a sticker; type is only stored and returned here.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

/** Place, size, rotation and drawable of a sticker. */
public class StickerInfo {
    private float xPos, yPos, rotation;
    private int width, height, resId;
    private String type;

    public float getXPos() {
        return xPos;
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public float getYPos() {
        return yPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
