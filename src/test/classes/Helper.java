/** Not a battle class: the class loader rejects it. */
public class Helper
{
}
