package com.pritetor.capiramobilev3.base.data

object V3Constants {
    //Request codes that identify runtime
    //permission requests
    const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
    /**
     * Each request code must stay distinct so the permission result callback can tell these
     * requests apart.
     */
    const val PERMISSION_REQUEST_ISBN_CAMERA = 200
    const val PERMISSION_REQUEST_SELF_CHECKOUT_CAMERA = 300
}
