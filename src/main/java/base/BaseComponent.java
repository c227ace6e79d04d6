package base;

/** The base type that ChatBaseView extends; the code calls no members of it. */
public class BaseComponent {
}
