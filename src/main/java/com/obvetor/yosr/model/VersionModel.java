/*
 * Holds a result flag and a Data block with needupdate, version, url, changelog and sex_choice,
 * all as strings. Data is an inner class, so creating one needs a VersionModel instance.
 */
package com.obvetor.yosr.model;

public class VersionModel {

    public Boolean result;
    public Data data;

    public class Data{
        
        public String needupdate;
        public String version;
        public String url;
        public String changelog;
        public String sex_choice;
        @Override
        public String toString() {
            return "Data [needupdate=" + needupdate + ", version=" + version + ", url=" + url + ", changelog=" + changelog
                    + ", sex_choice=" + sex_choice + "]";
        }
        
    }

    @Override
    public String toString() {
        return "VersionModel [result=" + result + ", data=" + data + "]";
    }
}
