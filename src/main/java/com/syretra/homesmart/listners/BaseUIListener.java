/*
 * Declares no methods; listener interfaces in this package extend it to share one common type.
 */
package com.syretra.homesmart.listners;

public interface BaseUIListener {

}
