package com.syraren.healbesdk.business_api.tasks.sync.base.schedule
