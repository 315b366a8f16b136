package com.ralsadex.gallery.db.table;

/**
 * A row of the FensaBex table: a smart-shot group with its best picture, the temporary copy of
 * that picture while it is edited, and whether its styled files were generated.
 */
public class FensaBex {
    public int fensaBexId;
    public String belroMexPath;
    public String tmpBelroMexPath;
    public boolean genStyleFiles;
}
