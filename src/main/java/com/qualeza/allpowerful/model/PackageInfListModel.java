/*
 * Payload of getNavigationApps: entries with a name, icon, package name, download URL and
 * description.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class PackageInfListModel {
    public List<PackageInf> list;

    public static class PackageInf {
        public String name;
        public String icon;
        public String packageName;
        public String downLoadUrl;
        public String des;
    }
}
