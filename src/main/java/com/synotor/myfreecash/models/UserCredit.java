/*
 * Empty type with no fields, methods or behavior of its own.
 */
package com.synotor.myfreecash.models;

public class UserCredit {
}
