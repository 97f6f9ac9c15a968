/*
 * Three testament choices; the enum holds no state or behaviour.
 */
package model;

public enum Testament {
    OT, NT, OTNT
}
