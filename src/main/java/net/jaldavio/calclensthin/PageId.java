/*
 * Six page identifiers, enPA_main first, with no data.
 */
package net.jaldavio.calclensthin;

public enum PageId {
    enPA_main,
    enPA_options,
    enPA_help,
    enPA_about,
    enPA_qioptiq,
    enPA_qioptiq_apps;

    private PageId() {
    }
}
