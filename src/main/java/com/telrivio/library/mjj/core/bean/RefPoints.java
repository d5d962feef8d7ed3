/*
 * Holds a list of 2D points and converts it to and from a flat float array of alternating x and y
 * values. toFloatArray returns an empty array when no list has been set.
 */
package com.telrivio.library.mjj.core.bean;

import java.util.LinkedList;
import java.util.List;

public class RefPoints {
    private List<Point> hairContour;

    public List<Point> getHairContour() {
        return hairContour;
    }

    public void setHairContour(List<Point> hairContour) {
        this.hairContour = hairContour;
    }

    @Override
    public String toString() {
        return "screenRefPoints [hairContour=" + hairContour + "]";
    }

    public float[] toFloatArray() {
        float[] hairPoints;
        if (hairContour == null) {
            hairPoints = new float[0];
        } else {
            hairPoints = new float[2 * hairContour.size()];
            for (int i = 0, len = hairContour.size(); i < len; i++) {
                Point point = hairContour.get(i);
                hairPoints[i * 2] = point.x;
                hairPoints[i * 2 + 1] = point.y;
            }
        }
        return hairPoints;
    }

    /**
     * Reads values in pairs and ignores an odd trailing value, so a length of 5 yields 2 points; a
     * null array throws NullPointerException.
     */
    public static RefPoints parse(float[] screenRef) {
        RefPoints srp = new RefPoints();
        List<Point> hairContour = new LinkedList<Point>();
        for (int i = 0, len = screenRef.length / 2; i < len; i++) {
            Point point = new Point(screenRef[2 * i], screenRef[2 * i + 1]);
            hairContour.add(point);
        }
        srp.hairContour = hairContour;
        return srp;
    }
}
