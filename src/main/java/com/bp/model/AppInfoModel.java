/*
 * Wraps a list of AppModel entries under a single result field.
 */
package com.bp.model;

import java.util.List;

public class AppInfoModel {
    public List<AppModel> result ;
}
