package com.shared.events

/** Posted on the EventBus when a result page marks a guide step as done. */
class GuideEvent
