package com.belnevia.smcp.activity.group;

/**
 * The circle home screen, kept as a root by ManyUtils.removeActivityByContext. GroupMainActivity
 * is that screen and carries this type.
 */
public interface GroupHomeActivity {

}
