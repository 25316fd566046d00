/*
 * Abstract base type with no members, fields or behaviour.
 */
package com.telvatro.radiolite.managers;

public abstract class AbstractBase {
}
