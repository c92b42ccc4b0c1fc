// Stand-in for Firebase's Unity activity, published only to a registry these machines can't reach:
// a plain UnityPlayerActivity that receives no messages.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity
{
}
