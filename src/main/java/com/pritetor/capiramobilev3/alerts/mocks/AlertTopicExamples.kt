package com.pritetor.capiramobilev3.alerts.mocks

import com.pritetor.capiramobilev3.base.data.AlertTopic

/**
 * Shared sample topic that the other examples copy, so every copied entry inherits its fields
 * unless it overrides them.
 */
val alertTopicExample = AlertTopic(
    topicId = "c835cad5-18a4-4f5f-a4ee-0080ff92c43a",
    topicName = "Emergency Closures & System Outages",
    topicDescription = "Receive alerts about emergency building closures due to inclement weather or other issues such as system maintenance.",
    isSelected = true
)

/**
 * The first entry is the base sample itself. The rest are copies with a new id, name and
 * description and isSelected false, so together they show both selected states.
 */
val alertTopicExamples = listOf(
    alertTopicExample,
    alertTopicExample.copy(
        topicId = "abcc0a96-8097-4246-8afb-46ff833e3871",
        topicName = "Homebound Services",
        topicDescription = "Notifications about our homebound services for patrons unable to physically get to the library",
        isSelected = false
    ),
    alertTopicExample.copy(
        topicId = "abcc0a96-8097-4246-8afb-46ff833e3872",
        topicName = "Friends of the Library",
        topicDescription = "Alerts about upcoming events and fundraisers provided by the Friends of the Library group. All donations benefit the library and our services.",
        isSelected = false
    ),
    alertTopicExample.copy(
        topicId = "abcc0a96-8097-4246-8afb-46ff833e3873",
        topicName = "Book Club Meetings",
        topicDescription = "Information about our upcoming book club meetings at the library. Food and drink will be provided for all attendees.",
        isSelected = false
    )
)
