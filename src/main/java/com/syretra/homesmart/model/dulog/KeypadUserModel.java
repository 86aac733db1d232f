/*
 * Declares no fields or methods, so every instance carries no state.
 */
package com.syretra.homesmart.model.dulog;

public class KeypadUserModel {
}
