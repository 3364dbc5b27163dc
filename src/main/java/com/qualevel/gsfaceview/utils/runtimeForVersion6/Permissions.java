/*
 * Three outcomes a permission check can report.
 */
package com.qualevel.gsfaceview.utils.runtimeForVersion6;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
