/*
 * Payload of getMenuConfig: a list of MenuTypeModel name and type pairs.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class MenuConfigModel {
    public List<MenuTypeModel> list;
}
