/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.dormerel.examinationjapanese;

public class DataBindingInfo {
}
