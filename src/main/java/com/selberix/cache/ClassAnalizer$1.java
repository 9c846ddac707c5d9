/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.selberix.cache;

class ClassAnalizer$1 {


}
