/*
 * Each val below holds the same object as the DashboardLambda it names; no new lambda is built.
 */
package shop.agrix.pos.presentation.ui.dashboard

val lambda1 = DashboardLambda1

val lambda2 = DashboardLambda2

val lambda3 = DashboardLambda3

val lambda4 = DashboardLambda4

val lambda5 = DashboardLambda5

val lambda6 = DashboardLambda6

val lambda7 = DashboardLambda7

val lambda8 = DashboardLambda8

val lambda9 = DashboardLambda9
