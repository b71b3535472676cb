/*
 * Defines the route names used for navigation as top-level string values, so every caller refers
 * to a destination by the same literal. Each value is its constant's name without the Route
 * suffix, for example scanISBNRoute holds scanISBN.
 */
package com.pritetor.capiramobilev3.base.navigation

const val mobileCardFormRoute = "mobileCardForm"
/**
 * This is the only var here, so any code can reassign it at runtime; until then it holds an empty
 * string.
 */
var homeRoute = ""
const val accountRoute = "account"
const val addAccountRoute = "addAccount"
const val accountListingRoute = "accountListing"
const val librarySelectionRoute = "librarySelection"
const val catalogDetailsRoute = "catalogDetails"
/**
 * Each Override route is a separate string from its plain counterpart, so comparing against one
 * never matches the other.
 */
const val checkoutsOverrideRoute = "checkoutsOverride"
const val checkoutsRoute = "checkouts"
const val alertTopicsFullscreenRoute = "alertTopicsFullscreen"
const val alertTopicsRoute = "alertTopics"
const val advancedSearchRoute = "advancedSearch"
const val cardWalletOverrideRoute = "cardWalletOverride"
const val libraryInformationDetailsRoute = "libraryInformationDetails"
const val libraryInformationRoute = "libraryInformation"
const val finesFeesOverrideRoute = "finesFeesOverride"
const val finesFeesRoute = "finesFees"
const val cardWalletRoute = "cardWallet"
const val readingHistoryOverrideRoute = "readingHistoryOverride"
const val readingHistoryRoute = "readingHistory"
const val scanISBNRoute = "scanISBN"
const val requestItemRoute = "requestItem"
const val holdsOverrideRoute = "holdsOverride"
const val holdsRoute = "holds"
const val eventsRoute = "events"
const val eventDetailsRoute = "eventDetails"
const val moreCollectionsRoute = "moreCollections"
const val selfCheckoutOverrideRoute = "selfCheckoutOverride"
const val selfCheckoutRoute = "selfCheckout"
/**
 * These are plain strings like the rest; nothing in this file treats them differently from screen
 * routes.
 */
const val backRoute = "back"
const val exitRoute = "exit"
