/*
 * Package-private, final, raw subclass of Gson's TypeToken with no body.
 */
package com.obnotro.lane.utils;

import com.google.gson.reflect.TypeToken;

final class JsonTypeToken extends TypeToken {}
