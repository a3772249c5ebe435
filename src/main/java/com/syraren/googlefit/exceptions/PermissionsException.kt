/*
 * Adds to the message a list of GFPermissions and an optional, nullable list of Google API scopes.
 */
package com.syraren.googlefit.exceptions

import com.google.android.gms.common.api.Scope
import com.syraren.googlefit.GFPermissions

class PermissionsException(message: String,
                           val permissions: List<GFPermissions>,
                           val scopes: List<Scope>?) : Exception(message)
