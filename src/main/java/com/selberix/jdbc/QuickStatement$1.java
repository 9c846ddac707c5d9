package com.selberix.jdbc;

/**
 * Declares no fields or methods, so it carries no state or behavior.
 */
class QuickStatement$1
{
}
