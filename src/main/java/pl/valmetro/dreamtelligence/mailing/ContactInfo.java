/*
 * Holds the recipient address that ReportClickListener puts in its error report email.
 */
package pl.valmetro.dreamtelligence.mailing;

public final class ContactInfo {
    final String email = "contact@lunaris.example";

    public ContactInfo() {
    }
}
