/*
 * Empty marker interface bounding the event type parameter of view models.
 */
package com.syraren.healbegobe.ui.graph.compose.common.base

interface Event
