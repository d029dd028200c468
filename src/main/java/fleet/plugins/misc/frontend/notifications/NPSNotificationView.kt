/*
 * Shows a survey popup that first asks for a score and, once a score is stored in local state,
 * switches to a thank-you view with survey buttons. renderNpsNotification picks the view from that
 * state, and popupView draws the shared card frame and close button for both. Closing before
 * scoring passes null to the entity's callback. Every close path then runs closePopupChange
 * asynchronously in the plugin scope. myButtonStyle builds the score buttons' toggle style from
 * the survey theme keys.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.popupModifier
import fleet.compose.theme.theme
import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ToggleButtonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.toggleButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.FrontendEntity
import fleet.frontend.LocalPluginScope
import fleet.kernel.changeAsync

import noria.NoriaContext
import noria.remember
import noria.scope
import noria.state
import noria.impl.RTclosure
import noria.ui.components.mouseBlocker

/**
 * Serves as both the minimum width and the minimum height of each score button, so every button is
 * at least 32dp square.
 */
internal val buttonSize: Dp = 32.dp

/**
 * Pressed colors reuse the hovered keys, so pressing a button looks the same as hovering over it.
 */
@Composable
private fun NoriaContext.myButtonStyle(): ToggleButtonStyle {
    val unselected = ButtonColors(
        backgroundDefault = theme[ThemeKeys.surveyButtonBackgroundDefault],
        backgroundHovered = theme[ThemeKeys.surveyButtonBackgroundHovered],
        backgroundPressed = theme[ThemeKeys.surveyButtonBackgroundHovered],
        textDefault = theme[ThemeKeys.surveyButtonTextDefault],
        textHovered = theme[ThemeKeys.surveyButtonTextHovered],
        textPressed = theme[ThemeKeys.surveyButtonTextHovered],
        textDisabled = theme[ThemeKeys.textTertiary],
        iconDefault = theme[ThemeKeys.textTertiary],
        iconHovered = theme[ThemeKeys.textTertiary],
        strokePrimary = theme[ThemeKeys.surveyButtonBorderDefault],
        strokePrimaryHovered = theme[ThemeKeys.surveyButtonBorderHovered],
        strokePrimaryPressed = theme[ThemeKeys.surveyButtonBorderHovered],
        backgroundSecondary = theme[ThemeKeys.surveyButtonBackgroundDefault],
        textSecondary = theme[ThemeKeys.surveyButtonTextDefault],
        textSecondaryDisabled = theme[ThemeKeys.surveyButtonTextDefault],
        strokeSecondary = theme[ThemeKeys.surveyButtonBorderDefault],
        textLink = theme[ThemeKeys.textTertiary],
        focusBorder = theme[ThemeKeys.surveyButtonFocusBorder],
        focusOutline = theme[ThemeKeys.surveyButtonFocusOutline],
        separatorDefault = theme[ThemeKeys.secondaryButtonSeparatorDefault],
        separatorDisabled = theme[ThemeKeys.secondaryButtonSeparatorDisabled],
    )

    // Selected is a copy of unselected, so every color not overridden here (pressed, disabled,
    // secondary, separators) stays identical between the two states.
    val selected = with(unselected) {
        copy(backgroundDefault = theme[ThemeKeys.surveyButtonBackgroundHovered],
            textDefault = theme[ThemeKeys.surveyButtonTextHovered],
            strokePrimary = theme[ThemeKeys.surveyButtonBorderHovered],
            textLink = theme[ThemeKeys.textTertiary],
            focusBorder = theme[ThemeKeys.surveyButtonFocusBorder])
    }

    // Starts from the theme's default decorations and keeps their top and bottom padding,
    // narrowing only start and end to 4dp so labels fit in the 32dp minimum size.
    val defaultStyle = toggleButtonStyle()
    val newStyle = with(defaultStyle.decorations) {
        copy(
            minWidth = buttonSize,
            minHeight = buttonSize,
            contentPadding = PaddingValues(
                start = 4.dp,
                top = contentPadding.calculateTopPadding(),
                end = 4.dp,
                bottom = contentPadding.calculateBottomPadding()
            ),
            defaultFontStyle = TextStyleKeys.defaultSemiBold)
    }

    return ToggleButtonStyle(decorations = newStyle, unselected = unselected, selected = selected)
}


@Composable
fun NoriaContext.renderNpsNotification(popupEntity: NPSSurveyPopupEntity) {
    // The state holder itself, not just its value, is handed to the score row, so setting a
    // non-null score there makes this function show the thank-you branch.
    val givenScoreState = state<Int?> { null }
    val givenScore = givenScoreState.read()
    val pluginScope = LocalPluginScope.current

    // The close is a kernel change applied asynchronously, so the popup goes away only once
    // closePopupChange on the entity takes effect.
    val closePopupCallback: () -> Unit = {
        pluginScope.changeAsync {
            closePopupChange(popupEntity)
        }
    }

    // A score was already given, so closing here only dismisses the popup and does not call the
    // entity callback.
    if (givenScore != null) {
        popupView(
            titleText = "Thank you for your feedback",
            closeCallback = closePopupCallback,
        ) {
            UiText("Please take our brief survey to help us improve your ${FrontendEntity.single().productName} experience",
                style = NoriaParagraphStyle.multiline)
            Spacer(modifier = Modifier.height(16.dp))
            // The captured values appear both in the array and as constructor arguments, so keep
            // the two lists in step when arguments change.
            Row(content = RTclosure(arrayOf<Any?>(givenScore, closePopupCallback), SurveyButtonsRow(givenScore, closePopupCallback)))
        }
    }
    else {
        // Read once and shared, so the close handler and the score row report through the same
        // callback.
        val scoreReportCallback = popupEntity.callback
        // Dismissing without a score reports null first and then closes the popup.
        popupView(
            titleText = "How likely are you to recommend ${FrontendEntity.single().productName} to a friend?",
            closeCallback = {
                scoreReportCallback(null)
                closePopupCallback()
            }
        ) {

            // Ten hover sources, one per score button, are remembered so hover tracking survives
            // recomposition.
            val hoverInteractionScopes = remember {
                (0..9).map { MutableInteractionSource() }
            }

            // Each collection runs in a scope keyed by its index, keeping every hovered state
            // distinct; sources and states share the same index order.
            val hoveredStates = hoverInteractionScopes.mapIndexed { index, src ->
                scope(index) {
                    src.noriaCollectIsHoveredAsState(this)
                }
            }

            val myButtonStyle = this.myButtonStyle()

            Row(content = RTclosure(arrayOf<Any?>(hoverInteractionScopes, hoveredStates, myButtonStyle, givenScoreState, scoreReportCallback, closePopupCallback),
                                    NpsScoreRowContent(hoverInteractionScopes, hoveredStates, myButtonStyle, givenScoreState, scoreReportCallback, closePopupCallback)))

            Spacer(modifier = Modifier.height(12.dp))

            Row(modifier = Modifier.fillMaxWidth(), content = RTclosure(arrayOf<Any?>(this), NpsLabelRowContent(this)))
        }
    }
}

/**
 * Draws a 432dp-wide card anchored to the bottom-end corner of its box and passes the title, close
 * action and body on to closeContentWidget.
 */
private fun NoriaContext.popupView(
    titleText: String,
    closeCallback: () -> Unit,
    content: ColumnScope.() -> Unit,
) {
    // The two-argument padding applies 8dp left and right and 8 + 24 = 32dp top and bottom, which
    // lifts the card above the status bar.
    val statusBarPadding = 24.dp

    val notificationPadding = 20.dp
    // Top and end inner padding shrink by this shift (20 - 8 = 12dp), and the same shift goes to
    // closeContentWidget to move the close button toward the corner.
    val notificationButtonShift = 8.dp

    val popupRadius = 8.dp
    val popupMargin = 8.dp

    Box(contentAlignment = Alignment.BottomEnd) {
        // Modifier order matters: the first padding lies outside the popup background as a margin,
        // while the last lies inside the 432dp width, leaving 432 - 20 - 12 = 400dp for content.
        Column(modifier = Modifier.padding(popupMargin, popupMargin + statusBarPadding)
            .then(popupModifier(
                shape = RoundedCornerShape(popupRadius),
                tone = ThemeKeys.popupBackground,
            )).mouseBlocker()
            .width(432.dp)
            .padding(
                start = notificationPadding,
                top = notificationPadding - notificationButtonShift,
                end = notificationPadding - notificationButtonShift,
                bottom = 16.dp,
            )) {

            // Title with a close button shifted towards the popup corner
            closeContentWidget(
                text = titleText,
                closeCallback = closeCallback,
                buttonShift = notificationButtonShift,
                boxScope = this@Box,
                body = content,
            )
        }
    }
}
