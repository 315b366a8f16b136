/*
 * Holds the settings of one shader effect: its shader sources, its uniform names, name/value
 * uniform pairs, a strength and a texel-offset flag.
 */
package com.ralsadex.smartfilterlibrary.glfilter.color.bean;

import java.util.ArrayList;
import java.util.List;

public class DynamicColorBaseData {

    public String name;
    public String vertexShader;
    public String fragmentShader;
    public List<String> uniformList;
    public List<UniformData> uniformDataList;
    public float strength;
    public boolean texelOffset;

    /**
     * Both lists start empty, so callers can append to them without null checks. The strings stay
     * null, strength stays 0 and texelOffset is false.
     */
    public DynamicColorBaseData() {
        uniformList = new ArrayList<String>();
        uniformDataList = new ArrayList<UniformData>();
        texelOffset = false;
    }

    @Override
    public String toString() {
        // The label reads DynamicColorData for this base class as well as for its subclass.
        return "DynamicColorData{" +
                "name='" + name + '\'' +
                ", vertexShader='" + vertexShader + '\'' +
                ", fragmentShader='" + fragmentShader + '\'' +
                ", uniformList=" + uniformList +
                ", uniformDataList=" + uniformDataList +
                ", strength=" + strength +
                ", texelOffset=" + texelOffset +
                '}';
    }

    /**
     * Stores one uniform's name and its value, both kept as text.
     */
    public static class UniformData {
        public String name;
        public String value;

        public UniformData(String name, String value) {
            this.name = name;
            this.value = value;
        }

    }

}
