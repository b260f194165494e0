/*
 * Declares an empty class with no fields or methods.
 */
package org.sydetix.foundation.stub;

public class Placeholder {
}
