/*
 * Declares only a Context field, with no other members or behaviour.
 */
package com.syretra.homesmart.utility;

import android.content.Context;

public class Themes {
    Context context;
}
