// Stand-in for SuperSLiM (com.tonicartos:superslim), which no registry serves: the linear section id.
package com.tonicartos.superslim;

/**
 * Id of the one-column section layout.
 */
public class LinearSLM {
    public static final int ID = 1;
}
