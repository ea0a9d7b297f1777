// Stand-in for Firebase In-App Messaging's com.google.firebase.inappmessaging.model.InAppMessage.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
