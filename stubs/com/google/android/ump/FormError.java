// Stand-in for the User Messaging Platform consent SDK (not served here): see README.
package com.google.android.ump;

public class FormError {
}
