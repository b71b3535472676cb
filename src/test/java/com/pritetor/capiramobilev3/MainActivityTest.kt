package com.pritetor.capiramobilev3

import org.junit.Test

class MainActivityTest : AppTest() {
    @Test fun showsTheServedHomeScreenAndOpensAContainersRoute() {
        launch()
        waitForText("Search the Catalog")
        // This home container opens the search page's route.
        tap("Search the Catalog")
        // The search page's top bar offers the ISBN scan choice
        waitForText("ISBN")
    }
}
