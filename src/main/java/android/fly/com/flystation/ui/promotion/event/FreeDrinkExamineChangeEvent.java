/*
 * An empty type with no fields or methods, so only the type itself carries meaning.
 */
package android.fly.com.flystation.ui.promotion.event;

public class FreeDrinkExamineChangeEvent {
}
