/*
 * Carries one photo's or video's details as mutable fields, filled one setter at a time with no
 * checks or conversion. The file name is the only derived value, and it is computed from the path
 * on each call. Object fields start as null, numeric fields as zero and the flash flag as false,
 * so an unset value and a real zero read the same.
 */
package com.ralsadex.gallery.data.item;

import java.io.File;

/**
 * The details of one photo or video that DetailsExtractor reads from the media store and from
 * EXIF: the camera's make, model and settings, the size in pixels and bytes, the duration, the
 * time taken, the file and the coordinates.
 */
public class MediaInfo {
    private String make;
    /**
     * Aperture and ISO are kept as text, while focal length and exposure time are doubles; each
     * getter returns the value unchanged, in whatever format the setter received it.
     */
    private String aperture;
    private String model;
    private double focalLength;
    private boolean flashFired;
    private String whiteBalance;
    private String iso;
    private double exposureTime;
    /**
     * A size of 0 means either that the setter was never called or that it was given 0.
     */
    private int width;
    private int height;
    private long fileSize;
    private long duration;
    private long addTime;
    private String filePath;
    /**
     * Latitude and longitude have no unset marker, so before they are set they read as 0, 0, the
     * same as a real position at that point.
     */
    private double latitude;
    private double longitude;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getAperture() {
        return aperture;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public double getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
    }

    public boolean isFlashFired() {
        return flashFired;
    }

    public void setFlashFired(boolean flashFired) {
        this.flashFired = flashFired;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public double getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(double exposureTime) {
        this.exposureTime = exposureTime;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The file's name, the last part of its path. */
    public String getFileName() {
        // File.getName takes the part after the last separator: "/storage/DCIM/a.jpg" gives
        // "a.jpg", and "a.jpg" on its own gives itself. A null path returns null here instead of
        // reaching the File constructor, which would throw.
        return filePath == null ? null : new File(filePath).getName();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
