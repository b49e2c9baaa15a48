/*
 * Payload of getHomeIcons, wrapping the MainTopModel entries in a list.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class MainTopModelList {
    public List<MainTopModel> list;
}
