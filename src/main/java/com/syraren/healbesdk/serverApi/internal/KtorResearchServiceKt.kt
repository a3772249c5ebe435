package com.syraren.healbesdk.serverApi.internal
